#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpacks the AARs that maven-dependency-plugin copied to
# target/aar/main and target/aar/test, puts their classes into target/classes and
# target/test-classes, and links the app's res with theirs into R.java files (target/r) and
# the resource apk that Robolectric reads (target/resources.ap_).
set -e
shopt -s nullglob
cd "$(dirname "$0")/target"
res= packages=
for scope in main test; do
    out=classes
    [ $scope = main ] || out=test-classes
    for aar in aar/$scope/*.aar; do
        dir=${aar%.aar}
        unzip -qo $aar -d $dir
        [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d $out -x 'META-INF/*'
        [ ! -d $dir/res ] || res="$res -S $dir/res"
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
    done
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res $res --extra-packages ${packages#:} -J r -F resources.ap_
