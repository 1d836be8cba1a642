/*
 * Same pattern for method_1918 on class_355. When Config.tab is set, the returned text for a
 * class_640 entry is replaced with TierCache.decorate of the entry's profile name and the original
 * text.
 */
package gg.daltetec.tagger.mixin;

import gg.daltetec.tagger.Config;
import gg.daltetec.tagger.TierCache;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// тир в списке игроков (Tab)
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void daltetec$tier(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        if (!Config.tab) return;
        // Keyed by the entry's profile name, just like the nametag mixin.
        cir.setReturnValue(TierCache.decorate(entry.method_2966().name(), cir.getReturnValue()));
    }
}
