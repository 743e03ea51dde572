// Stand-in for a Flutter plug-in entry type; only AudioDeviceMapper's unused kinds name it.
package pluginhandle;

import pluginentry.PluginEntry;

public final class AudioPluginHandle implements PluginEntry {
}
