// Stand-in for Lootr's ILootrDataAdapter (optional mod, not rebuilt): the adapter type a compat mixin's handler takes.
package noobanidus.mods.lootr.common.api.adapter;

public interface ILootrDataAdapter<T> {
}
