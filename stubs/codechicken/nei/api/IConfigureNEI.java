// Stand-in for NEI: the type of the config class NEI finds and loads.
package codechicken.nei.api;

public interface IConfigureNEI {
    void loadConfig();

    String getName();

    String getVersion();
}
