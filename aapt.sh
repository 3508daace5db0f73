#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars into target/classes and builds R (target/r)
# and the resource apk (target/app.ap_) with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes
res=() packages=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res" ]; then
        # aapt 1 reads ids only as <item type="id">
        grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's/<id name=("[^"]*")[^>]*\/>/<item type="id" name=\1\/>/g'
        res+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A ../src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F app.ap_
rm -rf classes/META-INF
