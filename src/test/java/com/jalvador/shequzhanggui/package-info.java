/** The tests run in the graphics mode that the start (AppLaunch) runs in: pictures are decoded from disk for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.jalvador.shequzhanggui;

import org.robolectric.annotation.GraphicsMode;
