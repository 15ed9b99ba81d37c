package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

/** The My tab's lists and forms. */
class MyActions {

	static void register(StubServer s) {
	}
}
