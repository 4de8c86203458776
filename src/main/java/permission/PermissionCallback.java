/*
 * An interface with a single no-argument method, onPermissionGranted.
 */
package permission;

public interface PermissionCallback {
    void onPermissionGranted();
}
