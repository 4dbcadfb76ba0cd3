package engine.kit.core.base;

/**
 * The same int-keyed table as StageDataStore, under the name the battle code uses.
 */
public class IntMap extends StageDataStore {
}
