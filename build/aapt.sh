#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes into target/classes
# and lets Debian's aapt write the R classes of every package the code imports.
set -e
TARGET="$1"
AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
RDIR="$TARGET/generated-sources/r"
mkdir -p "$CLASSES" "$RDIR"
RES_ARGS=()
for aar in "$AARS"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ ! -f "$dir/.classes-unpacked" ] || [ ! -f "$CLASSES/.aars-unpacked" ]; then
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -qq -o "$jar" -d "$CLASSES" -x 'META-INF/*' || [ $? -eq 11 ]
            fi
        done
        touch "$dir/.classes-unpacked"
    fi
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
done
touch "$CLASSES/.aars-unpacked"
PACKAGES="com.fendazo.base:com.fendazo.app.onair:com.fendazo.app.layout:com.fendazo.app.widget:com.fendazo.contacts:com.fendazo.moments:com.andview.refreshview"
PACKAGES="$PACKAGES:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coreui:android.support.fragment:com.android.databinding.library:com.android.databinding.library.baseAdapters"
rm -rf "$RDIR"/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$RDIR" -F "$TARGET/resources.ap_" \
    --extra-packages "$PACKAGES"
