package app.core;

/**
 * Runs when a pulled icon has slid out in PIN mode: the app is launched and the cover dismissed.
 */
class AppLaunchRunnable implements Runnable {
    final RotationOwner owner;
    final String packageName;
    final String requestedPackage;

    AppLaunchRunnable(RotationOwner owner, String packageName, String requestedPackage) {
        this.owner = owner;
        this.packageName = packageName;
        this.requestedPackage = requestedPackage;
    }

    @Override
    public void run() {
        owner.dismissForAppLaunch(packageName, requestedPackage);
    }
}
