// Stand-in for the Mixin library's At: where to inject; the stand-in weaves at TAIL only.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();
}
