#!/usr/bin/env bash
# Does with Debian's aapt v1 what the Android Gradle plugin would do (Maven runs it at generate-sources):
# unpacks the AARs (classes onto the classpath, res for aapt), makes R and the resource package,
# pins the ids that the committed R.java gives, writes Robolectric's test_config.properties,
# and makes the trust store for the back-end stand-in's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
COMMITTED_R=src/main/java/my/com/privevel/R.java

rm -rf "$T/aar-x" "$T/res-app" "$T/r-pass1" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/r-pass1"

# 1. AARs: classes.jar (and libs/*.jar) go where Maven's classpath already looks; res goes to aapt.
res_dirs=() packages=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  dir=$T/aar-x/$(basename "$aar" .aar) dest=$T/classes
  if [[ $aar == "$T"/aar-test/* ]]; then   # aar-test holds every scope: only the test-only ones are new
    [ -f "$T/aar/$(basename "$aar")" ] && continue
    dest=$T/test-classes
  fi
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    # aapt v1 reads an older dialect than these libraries were written for
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

# 2. Pass one finds which resources exist; pass two pins those that the committed R.java names.
cp -r src/main/res "$T/res-app"
aapt_run() {
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -S "$T/res-app" "${res_dirs[@]}" --extra-packages "$extra" "$@"
}
aapt_run -J "$T/r-pass1"
r_entries() { # "type name value" for each int id of an R.java; anim and attr cannot keep their type ids in aapt v1
  awk '/static final class/ {t = $5}
    t !~ /^(anim|attr|styleable)$/ && match($0, /static final int [A-Za-z0-9_]+ *= *[0-9a-fx]+;/) {
      split(substr($0, RSTART + 17, RLENGTH - 18), kv, / *= */); print t, kv[1], kv[2] + 0 }' "$1"
}
r_entries "$COMMITTED_R" | sort >"$T/r-committed.txt"
r_entries "$T/r-pass1/my/com/privevel/R.java" | awk '{print $1, $2}' | sort >"$T/r-defined.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join -j1 <(awk '{print $1"/"$2, $3}' "$T/r-committed.txt") <(awk '{print $1"/"$2}' "$T/r-defined.txt") |
    awk '{split($1, k, "/"); printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", k[1], k[2], $2
      # an id that only layouts give with @+id/ must be declared to be pinned
      if (k[1] == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", k[2]}'
  echo '</resources>'
} >"$T/res-app/values/public.xml"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt_run "${assets[@]}" -J "$T/generated-sources/r" -F "$T/app.ap_"

# 3. Every id that both R classes hold must be the committed one.
changed=$(join -j1 <(awk '{print $1"/"$2, $3}' "$T/r-committed.txt" | sort) \
  <(r_entries "$T/generated-sources/r/my/com/privevel/R.java" | awk '{print $1"/"$2, $3}' | sort) | awk '$2 != $3')
if [ -n "$changed" ]; then
  echo "build-resources: generated ids differ from the committed R.java (name committed generated):" >&2
  echo "$changed" >&2
  exit 1
fi

# 4. Robolectric finds the manifest and the resource package here (no Android Gradle plugin).
cat >"$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=my.com.privevel
EOF

# 5. The host names resolve to the stand-in's address, and a self-signed certificate for every
#    host name in stubs/hosts, with a trust store holding it.
sed "s/^127\.0\.0\.1 /${STUB_IP:-127.0.0.1} /" stubs/hosts >"$T/hosts"
if [ -f stubs/hosts ] && [ ! -f "$T/stub-truststore.p12" ]; then
  san=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend \
    -ext "SAN=$san" -keystore "$T/stub-keystore.p12" -storetype PKCS12 -storepass changeit -noprompt
  keytool -exportcert -alias stub -keystore "$T/stub-keystore.p12" -storepass changeit -file "$T/stub.cer"
  keytool -importcert -alias stub -file "$T/stub.cer" -keystore "$T/stub-truststore.p12" \
    -storetype PKCS12 -storepass changeit -noprompt
fi
