#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path: this unpacks the classes of
# each AAR that copy-dependencies left in target/aars/<scope> into target/classes (compile scope)
# or target/test-classes (test scope), then compiles the app's resources and the AARs' resources
# with Debian's aapt into R classes (target/generated-sources/r) and target/resources.ap_, which
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r" "$target/r-scratch"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" \
         "$target/generated-sources/r" "$target/r-scratch"

res_dirs=()
packages=()
for scope_dir in "$target"/aars/*/; do
    scope=$(basename "$scope_dir")
    case "$scope" in
        test) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    for aar in "$scope_dir"*.aar; do
        [ -e "$aar" ] || continue
        dir=$work/$scope/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_dirs+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I "$framework" \
    -J "$target/r-scratch" \
    -F "$target/resources.ap_"
# aapt also writes Manifest.java when the manifest declares a permission: keep only the R classes
(cd "$target/r-scratch" && find . -name R.java -exec cp --parents {} "$target/generated-sources/r" \;)

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renratro.tom
EOF
