// Stand-in for Mixin's CallbackInfo: lets an injector cancel the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    /** Nothing weaves here, so no target method reads it. */
    public void cancel() {
    }
}
