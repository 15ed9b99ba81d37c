package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

/** Property services, bills, quick query, community affairs, points auction. */
class PropertyActions {

	static void register(StubServer s) {
	}
}
