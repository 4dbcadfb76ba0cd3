package platform.bridge;

/**
 * What the game hands to the platform SDK when it signs in (PlatformBridge.init): the SDK's
 * listener types extend it, so the bridge needs no SDK type in its own signature.
 */
public interface BridgeConfig {
}
