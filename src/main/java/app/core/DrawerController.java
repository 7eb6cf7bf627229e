package app.core;

/**
 * Names the screen edge that the app tray (drawer) is attached to. The app-tray preference stores
 * the side as "L" or "R"; the drawer overlay is anchored by it.
 */
public final class DrawerController {

	public enum DrawerSide {
		LEFT,
		RIGHT
	}

	private DrawerController() {
	}
}
