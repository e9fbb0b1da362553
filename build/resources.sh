#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes.jar onto the class path, their res/ for aapt),
# links the app's resources with theirs through Debian's aapt into target/resources.ap_ and R.java sources, and
# writes the file through which Robolectric finds the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
args=()
packages=spa.lyh.cn.ft_newspaper:spa.lyh.cn.lib_newspaper:spa.lyh.cn.ft_webview
unpack() { # $1 aar, $2 classes dir
    local name dir
    name=$(basename "$1" .aar); dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        # aapt v1 knows <item type="id"> only, not the <id> tag of newer AARs.
        [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    return 0
}
for aar in $T/aars/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
for aar in $T/test-aars/*.aar; do unpack "$aar" $T/test-classes; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages"
# The R classes committed with the sources keep their ids (res/values/public.xml pins them), and the committed
# Manifest class stands for the manifest's permission: no copy of either is generated.
rm -f $T/generated-sources/r/com/zennolor/mobile/jrlm/Manifest.java $T/generated-sources/r/lib/kingja/switchbutton/R.java $T/generated-sources/r/spa/lyh/cn/ft_httpcenter/R.java \
    $T/generated-sources/r/spa/lyh/cn/ft_location/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zennolor.mobile.jrlm
PROPS
