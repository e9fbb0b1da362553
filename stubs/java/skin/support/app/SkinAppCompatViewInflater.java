// Stand-in for skin-support's skin.support.app.SkinAppCompatViewInflater (library not served here).
// The stand-in SkinCompatManager re-skins SkinCompatSupportable views itself, so this is a marker.
package skin.support.app;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
}
