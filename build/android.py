#!/usr/bin/env python3
"""Android steps of the Maven build, run in generate-sources from the project root.

Unpacks the AARs that maven-dependency-plugin listed (target/aars-*.txt) so that their classes
are on the compile and test class paths, links the app's resources with theirs through Debian's
aapt against framework-res.apk, writes R for the app and for each library package, and writes
the test_config.properties through which Robolectric finds the manifest and the resources.
"""
import os
import re
import shutil
import subprocess
import zipfile

TARGET = os.path.abspath("target")
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.prinolix.readingtimer"
R_SOURCES = os.path.join(TARGET, "generated-sources", "r")
RESOURCES = os.path.join(TARGET, "resources.ap_")


def listed(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unpack(aar, classes_dir):
    """Unzips one AAR under target/aar and its classes (with META-INF) into classes_dir."""
    out = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir)
    return out


def rewrite_res(res):
    """Three mechanical rewrites that aapt1 needs; none changes what a resource means."""
    for folder, _, files in os.walk(res):
        values = os.path.basename(folder).startswith("values")
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(folder, f)
            text = open(path, encoding="utf-8").read()
            new = text
            if values:
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def main():
    main_aars = listed("aars-main.txt")
    test_aars = [a for a in listed("aars-test.txt") if a not in main_aars]
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)

    res_dirs, packages = [], []
    for aar in main_aars:
        out = unpack(aar, classes)
        res = os.path.join(out, "res")
        if os.path.isdir(res):
            rewrite_res(res)
            res_dirs.append(res)
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if package != PACKAGE and package not in packages:
            packages.append(package)
    for aar in test_aars:
        unpack(aar, test_classes)

    shutil.rmtree(R_SOURCES, ignore_errors=True)
    os.makedirs(R_SOURCES)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", MANIFEST, "-I", FRAMEWORK, "-S", "src/main/res"]
    for res in res_dirs:
        command += ["-S", res]
    if os.path.isdir("src/main/assets"):
        command += ["-A", "src/main/assets"]
    command += ["-J", R_SOURCES, "-F", RESOURCES]
    subprocess.run(command, check=True)

    # The app's R keeps every id; each library's R only extends its inner classes, so library
    # code finds its fields through the app's.
    r_path = os.path.join(R_SOURCES, *PACKAGE.split("."), "R.java")
    r_text = open(r_path, encoding="utf-8").read()
    r_text = r_text.replace("public static final class", "public static class")
    open(r_path, "w", encoding="utf-8").write(r_text)
    kinds = re.findall(r"public static class (\w+) \{", r_text)
    for package in packages:
        folder = os.path.join(R_SOURCES, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (k, PACKAGE, k)
                       for k in kinds)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, RESOURCES, PACKAGE))


if __name__ == "__main__":
    main()
