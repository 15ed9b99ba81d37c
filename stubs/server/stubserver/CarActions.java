package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

/** Car wash, car-wash map, home decoration and life articles. */
class CarActions {

	static void register(StubServer s) {
	}
}
