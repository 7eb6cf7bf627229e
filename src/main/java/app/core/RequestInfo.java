/*
 * Carries one request: type, package name, url, path and size are fixed, while flags and mode stay
 * mutable.
 */
package app.core;

public class RequestInfo
{
    final int type;
    final String packageName;
    final String url;
    final String path;
    final int size;
    int flags;
    LauncherFavorites.ScreenType mode;
    /**
     * Parameter order differs from field order: flags and mode come before size.
     */
    public RequestInfo(int type, String name, String url, String path, int flags, LauncherFavorites.ScreenType mode, int size)
    {
        this.type = type;
        this.packageName = name;
        this.url = url;
        this.path = path;
        this.flags = flags;
        this.mode = mode;
        this.size = size;
    }
}
