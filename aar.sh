#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, makes R for the app and every library package with one aapt call, and points
# Robolectric at the manifest and the packaged resources.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=()
pkgs=()
for scope in main test; do
	out=$T/classes
	[ $scope = test ] && out=$T/test-classes
	for a in $T/aars/$scope/*.aar; do
		[ -f "$a" ] || continue
		d=$T/aar/$(basename "$a" .aar)
		unzip -qo "$a" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			[ -f "$j" ] && unzip -qqo "$j" -d $out -x 'META-INF/*'
		done
		[ $scope = main ] || continue
		[ -d "$d/res" ] && res+=(-S "$d/res")
		pkgs+=($(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p'))
	done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.custom.liuyang.myapplication
END
