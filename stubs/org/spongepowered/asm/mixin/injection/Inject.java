// Stand-in for the Mixin library's Inject: the target methods an injected method is called from.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String[] method();

    At[] at();
}
