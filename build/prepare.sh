#!/usr/bin/env bash
# Prepares what Maven can't: fetches the Android libraries (build/aars.xml), unpacks the AARs,
# merges their classes into target/aar-classes.jar (the main build's system dependency) and
# runs Debian's aapt on the app's and the libraries' resources. aapt writes the R classes
# (target/generated-sources/r) and the resource package that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${BELLS_TARGET:-target}")  # another folder lets builds run side by side
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T"
if [ ! -f $T/aar-classes.jar ] || [ build/aars.xml -nt $T/aar-classes.jar ]; then
  rm -rf $T/libs $T/aar $T/aar-classes
  mvn -q -f build/aars.xml dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory="$T/libs"
  mkdir -p $T/aar $T/aar-classes
  for f in $T/libs/*; do
    name=$(basename "${f%.*}")
    if [[ $f == *.aar ]]; then
      unzip -q -o "$f" -d $T/aar/$name
      jars=$(ls $T/aar/$name/classes.jar $T/aar/$name/libs/*.jar 2>/dev/null || true)
    else
      jars=$f
    fi
    # androidx.test:monitor is for the tests only (surefire's additionalClasspathElements)
    [[ $name == androidx.test* ]] && continue
    for j in $jars; do  # unzip's 11: the jar holds nothing but META-INF
      (cd $T/aar-classes && unzip -q -o "$j" -x 'META-INF/*' 2>/dev/null) || [ $? = 11 ]
    done
  done
  (cd $T/aar-classes && jar cf ../aar-classes.jar .)
fi
# Resources: the app's and every AAR's that has some; one R class per package
res_args=() packages=(cn.sharesdk tyrantgit.widget)
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m -J $T/generated-sources/r -F $T/resources.ap_ -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I $FRAMEWORK
