// Stand-in for Fabric API's ServerLivingEntityEvents (host library, not rebuilt): damage/death events, fired by the LivingEntity stand-in.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Each event's invoker calls its listeners in registration order, as in Fabric API. Unlike Fabric
 * API's class, this stub defines no MOB_CONVERSION event, which the real class offers for a mob
 * turning into another.
 */
public final class ServerLivingEntityEvents {
	private ServerLivingEntityEvents() {
	}

	/** Any listener returning false cancels the damage. */
	public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class, listeners -> (entity, source, amount) -> {
		for (AllowDamage l : listeners) {
			if (!l.allowDamage(entity, source, amount)) return false;
		}
		return true;
	});
	public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(AfterDamage.class, listeners -> (entity, source, baseDamageTaken, damageTaken, blocked) -> {
		for (AfterDamage l : listeners) l.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked);
	});
	/** Any listener returning false keeps the entity alive. */
	public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class, listeners -> (entity, source, amount) -> {
		for (AllowDeath l : listeners) {
			if (!l.allowDeath(entity, source, amount)) return false;
		}
		return true;
	});
	public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class, listeners -> (entity, source) -> {
		for (AfterDeath l : listeners) l.afterDeath(entity, source);
	});

	@FunctionalInterface
	public interface AllowDamage {
		boolean allowDamage(class_1309 entity, class_1282 source, float amount);
	}

	@FunctionalInterface
	public interface AfterDamage {
		void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
	}

	@FunctionalInterface
	public interface AllowDeath {
		boolean allowDeath(class_1309 entity, class_1282 source, float damageAmount);
	}

	@FunctionalInterface
	public interface AfterDeath {
		void afterDeath(class_1309 entity, class_1282 source);
	}
}
