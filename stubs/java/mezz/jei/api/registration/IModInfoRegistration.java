// Stand-in for JEI's IModInfoRegistration (host, not rebuilt): extra names a mod can be searched by.
package mezz.jei.api.registration;

public interface IModInfoRegistration {
	void addModAliases(String modId, String... aliases);
}
