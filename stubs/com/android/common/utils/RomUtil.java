// Stand-in for RomUtil of the com.android.common utility library, which no registry serves:
// names the vendor ROM by the system property that it sets.
package com.android.common.utils;

import android.os.Build;
import android.os.SystemProperties;

/**
 * Returns the first table ROM whose version property is non-empty, else the manufacturer and
 * display build strings.
 */
public class RomUtil {
    private static final String[][] ROMS = {
            {"EMUI", "ro.build.version.emui"},
            {"MIUI", "ro.miui.ui.version.name"},
            {"ColorOS", "ro.build.version.opporom"},
            {"Funtouch", "ro.vivo.os.version"},
            {"Flyme", "ro.flyme.version.id"},
    };

    public static RomInfo getRomInfo() {
        for (String[] rom : ROMS) {
            String version = SystemProperties.get(rom[1]);
            if (!StringUtils.isEmpty(version)) {
                return new RomInfo(rom[0], version);
            }
        }
        return new RomInfo(Build.MANUFACTURER, Build.DISPLAY);
    }

    public static class RomInfo {
        private final String name;
        private final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
