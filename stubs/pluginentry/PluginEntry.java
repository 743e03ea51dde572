// Stand-in for a Flutter plug-in entry type; only AudioDeviceMapper's unused kinds name it.
package pluginentry;

public interface PluginEntry {
}
