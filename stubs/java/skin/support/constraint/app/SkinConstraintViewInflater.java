// Stand-in for skin-support-constraint-layout's skin.support.constraint.app.SkinConstraintViewInflater
// (library not served here). The stand-in SkinCompatManager re-skins SkinCompatSupportable views
// itself, so this is a marker.
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
