// Stand-in for skin-support-design's skin.support.design.app.SkinMaterialViewInflater (library not
// served here). The stand-in SkinCompatManager re-skins SkinCompatSupportable views itself, so this is
// a marker.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
