#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied the
# AARs to target/aars. Unpacks each AAR, puts its classes into target/classes, rewrites the few
# aapt2-only forms in the libraries' res/ that Debian's aapt (version 1) rejects, then runs aapt
# once over the app's res/ (first, so it wins) and every library's res/: R.java for the app and
# for each library package into target/generated-sources/r, and target/resources.apk (with the
# assets) for Robolectric.
set -e
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r

LIB_RES=""
PACKAGES=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "../$name.aar")
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd $T/classes && jar xf "../aars/$name/${jar#$dir/}")
        done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's/<id name=/<item type="id" name=/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
        touch "$dir/.unpacked"
    fi
    [ -d "$dir/res" ] && LIB_RES="$LIB_RES -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
rm -rf $T/classes/META-INF

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $LIB_RES \
    -A src/main/assets -I $FRAMEWORK_RES --extra-packages "${PACKAGES#:}" \
    -J $T/generated-sources/r -F $T/resources.apk
