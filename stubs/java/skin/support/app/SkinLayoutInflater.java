// Stand-in for skin-support's skin.support.app.SkinLayoutInflater (library not served here): the type
// SkinCompatManager.addInflater accepts. The stand-in inflaters only mark what the app registered.
package skin.support.app;

public interface SkinLayoutInflater {
}
