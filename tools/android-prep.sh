#!/bin/sh
# Usage: android-prep.sh JAR_TOOL AAR_DIR [MANIFEST RES_DIR R_OUT RES_APK FRAMEWORK_APK EXTRA_PACKAGES EXTRA_RES...]
# 1. Opens every AAR_DIR/*.aar into AAR_DIR/<name>/ (Maven's dependency plugin has no unarchiver for .aar).
# 2. With the other arguments: runs aapt over the app's res, EXTRA_RES and every AAR's res/, writes R.java for
#    the manifest package, EXTRA_PACKAGES and every AAR package that has resources, and the resource APK.
set -e
jar=$1 aars=$2
mkdir -p "$aars"
for aar in "$aars"/*.aar; do
  [ -f "$aar" ] || continue
  out="$aars/$(basename "$aar" .aar)"
  rm -rf "$out" && mkdir -p "$out"
  (cd "$out" && "$jar" xf "$aar")
done
[ $# -gt 2 ] || exit 0
manifest=$3 res=$4 rout=$5 apk=$6 framework=$7 packages=$8
shift 8
extra=""
for r in "$@"; do [ -d "$r" ] && extra="$extra -S $r"; done
set -- -S "$res" $extra
for d in "$aars"/*/; do
  [ -s "$d/R.txt" ] || continue            # library without resources: no R class needed
  if [ -d "$d/res" ]; then
    # aapt 1 predates the <id name="x"/> short form of newer AARs; Debian's framework-res.apk (API 29)
    # lacks android:lStar (API 31), which androidx.core >= 1.7 lists in a styleable.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    set -- "$@" -S "$d/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
done
mkdir -p "$rout"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -J "$rout" -F "$apk" \
  --extra-packages "$packages" "$@"
