/*
 * Injects at the return of method_5476 on class_1657. When nametags are enabled, it replaces the
 * returned text with TierCache.decorate, given the player's profile name and the original text.
 */
package gg.daltetec.tagger.mixin;

import gg.daltetec.tagger.Config;
import gg.daltetec.tagger.TierCache;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// тир в отображаемом имени игрока (над головой)
@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {

    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void daltetec$tier(CallbackInfoReturnable<class_2561> cir) {
        // When off, the vanilla result is left as is.
        if (!Config.nametags) return;
        class_1657 self = (class_1657) (Object) this;
        // The profile name from method_7334() is the lookup key, not the display text being
        // decorated.
        cir.setReturnValue(TierCache.decorate(self.method_7334().name(), cir.getReturnValue()));
    }
}
