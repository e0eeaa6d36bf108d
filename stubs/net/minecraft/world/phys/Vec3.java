// Stand-in for the game's Vec3: a position.
package net.minecraft.world.phys;

public class Vec3 {
    private final double x;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public double m_7096_() { return x; }
}
