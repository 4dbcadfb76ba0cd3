/*
 * STAND-IN, not the real SDK. The online platform's sign-in SDK cannot be had; this file stands in
 * for its login listener type so the game builds and runs without it.
 */
package platform.sdk.bridge;

import platform.bridge.BridgeConfig;

/**
 * Told the outcome of a login started with PlatformSdk.init.
 */
public interface LoginListener extends BridgeConfig {
    /**
     * The login's outcome as text; the stand-in always reports that no platform is present.
     */
    void onResult(String result);
}
