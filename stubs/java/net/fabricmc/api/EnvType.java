// Stand-in for Fabric Loader's EnvType (host, not rebuilt): the physical side.
package net.fabricmc.api;

public enum EnvType {
	CLIENT,
	SERVER
}
