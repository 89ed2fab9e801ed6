// Stand-in for Mixin's CallbackInfoReturnable: setting a return value cancels the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    public void setReturnValue(R returnValue) {
        cancel();
    }
}
