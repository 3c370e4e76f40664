#!/bin/bash
# Build step run by Maven (generate-sources): takes the AARs apart, makes R and the binary resource
# package with Debian's aapt, and tells Robolectric where they are.
#   $1 = Maven's build directory, $2 = the app's other R package; each AAR's package gets an R too
set -e
base=$(cd "$(dirname "$0")" && pwd)
target=$1
packages=$2
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
for aar in "$target"/aar-files/*.aar; do
	name=$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$target/aars/$name"
	case "$name" in
		# Robolectric's own AARs: their classes serve the tests alone
		monitor-*|espresso-*) unzip -q -o "$target/aars/$name/classes.jar" -d "$target/test-classes" -x 'META-INF/*' ;;
		*)
			# classes.jar goes with the app's classes, as an APK holds them
			unzip -q -o "$target/aars/$name/classes.jar" -d "$target/classes" -x 'META-INF/*'
			packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aars/$name/AndroidManifest.xml" | head -1)"
			if [ -d "$target/aars/$name/res" ]; then
				# Debian's aapt knows no <id name="x"/> in values files
				find "$target/aars/$name/res" -path '*/values*/*.xml' \
					-exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
				res_args+=(-S "$target/aars/$name/res")
			fi ;;
	esac
done
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${res_args[@]}" \
	-A "$base/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$packages" \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.ralvivel.specoplayer
PROPS
