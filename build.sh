#!/bin/bash
# Run by the pom in generate-sources. Maven puts no AAR on a class path, so this unpacks the
# support library's AARs, their classes into target/classes and the test ones' into
# target/test-classes; then Debian's aapt makes R and the resource package, and
# test_config.properties tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
for scope in main test; do
	classes=$t/classes
	[ $scope = main ] || classes=$t/test-classes
	mkdir -p $classes
	for aar in $t/aar/$scope/*.aar; do
		rm -rf ${aar%.aar}
		unzip -qo $aar -d ${aar%.aar}
		for jar in ${aar%.aar}/classes.jar ${aar%.aar}/libs/*.jar; do
			if [ -f $jar ]; then unzip -qo $jar -d $classes; fi
		done
	done
done

x=$t/aar/main/com.android.support
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res \
	-S $x.appcompat-v7/res -S $x.coordinatorlayout/res -S $x.support-media-compat/res -S $x.support-compat/res \
	--extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.mediacompat:android.support.compat \
	-J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zenvatro.mybucketlist
END
