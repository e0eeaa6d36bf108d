// Stand-in for the game's CompoundTag: named values; a missing key reads 0 or false.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Serializable {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128405_(String key, int value) { values.put(key, value); }

    /**
     * A key of another type throws ClassCastException; the game's tag converts numbers and gives 0
     * otherwise.
     */
    public int m_128451_(String key) { return (Integer) values.getOrDefault(key, 0); }

    public void m_128379_(String key, boolean value) { values.put(key, value); }

    public boolean m_128471_(String key) { return (Boolean) values.getOrDefault(key, false); }

    public void m_128350_(String key, float value) { values.put(key, value); }

    public float m_128457_(String key) { return (Float) values.getOrDefault(key, 0f); }

    public void m_128356_(String key, long value) { values.put(key, value); }

    public long m_128454_(String key) { return (Long) values.getOrDefault(key, 0L); }

    public void put(String key, CompoundTag tag) { values.put(key, tag); }

    public CompoundTag getCompound(String key) { return (CompoundTag) values.getOrDefault(key, new CompoundTag()); }
}
