package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

/** Circum tab, shops, carts, orders and favourites. */
class ShopActions {

	static void register(StubServer s) {
	}
}
