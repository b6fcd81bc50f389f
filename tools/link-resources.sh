#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aars
# (classes into target/classes, androidx.test's into target/test-classes), links src/main/res with the
# AARs' res into R and target/yahu.ap_ with Debian's aapt, tells Robolectric where they are, and makes
# the self-signed certificate of the hospital server replacement (target/stub.p12, trusted by target/stub-trust.p12).
set -euo pipefail
T=target
X=$T/aar-x
if [ ! -f $X/.done ]; then
  rm -rf $X
  mkdir -p $X $T/classes $T/test-classes
  for aar in $T/aars/*.aar; do
    n=$(basename "$aar" .aar)
    d=$X/$n
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    dest=$T/classes
    case $n in monitor-*|espresso-*) dest=$T/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $dest
    done
    rm -rf $dest/META-INF
    # aapt 1 knows no <id> tag
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  done
  touch $X/.done
fi
res=()
pkgs=()
for d in $X/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/yahu.ap_
# aapt's -A refuses the assets' Chinese file names; aapt add takes them
if [ -d src/main/assets ]; then
  (cd src/main && find assets -type f -print0 | xargs -0 aapt add -v "$OLDPWD/$T/yahu.ap_" >/dev/null)
fi
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/yahu.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
if [ ! -f $T/stub-trust.p12 ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore $T/stub.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $T/stub.p12 -storepass changeit -file $T/stub.cer
  keytool -importcert -noprompt -alias stub -file $T/stub.cer -storetype PKCS12 -keystore $T/stub-trust.p12 -storepass changeit
fi
