// Stand-in for skin-support's skin.support.widget.SkinCompatSupportable (library not served here):
// anything that re-reads its skinnable resources when SkinCompatManager switches skins.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
