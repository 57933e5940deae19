#!/usr/bin/env python3
# Copies the AARs to target/aar, unpacks them, compiles resources with aapt v1 (API 29) into R classes
# and target/resources.ap_, and writes Robolectric's test_config.properties.
import glob, os, re, shutil, subprocess, sys, zipfile

T = os.path.abspath('target')
FW = '/usr/share/android-framework-res/framework-res.apk'
MAN, RES, ASSETS = 'src/main/AndroidManifest.xml', 'src/main/res', 'src/main/assets'
for p in (MAN, RES):
    if not os.path.exists(p):
        sys.exit(f'android-res: missing {p}: the app needs its manifest and resources')
if not shutil.which('aapt') or not os.path.exists(FW):
    sys.exit('android-res: needs aapt and framework-res: apt-get install aapt android-framework-res')

# The AARs, without their POMs' dependencies (those name AARs as jars), copied by Maven to target/aar.
AARS = '''androidx.activity:activity:1.8.0 androidx.activity:activity-ktx:1.8.0
androidx.annotation:annotation-experimental:1.3.0 androidx.appcompat:appcompat:1.6.1
androidx.appcompat:appcompat-resources:1.6.1 androidx.arch.core:core-runtime:2.2.0
androidx.cardview:cardview:1.0.0 androidx.constraintlayout:constraintlayout:2.1.4
androidx.coordinatorlayout:coordinatorlayout:1.1.0 androidx.core:core:1.9.0
androidx.core:core-ktx:1.9.0 androidx.cursoradapter:cursoradapter:1.0.0
androidx.customview:customview:1.1.0 androidx.databinding:databinding-runtime:9.0.0
androidx.databinding:viewbinding:9.0.0 androidx.documentfile:documentfile:1.0.0
androidx.drawerlayout:drawerlayout:1.1.1 androidx.dynamicanimation:dynamicanimation:1.0.0
androidx.emoji2:emoji2:1.2.0 androidx.emoji2:emoji2-views-helper:1.2.0
androidx.fragment:fragment:1.6.2 androidx.fragment:fragment-ktx:1.6.2
androidx.interpolator:interpolator:1.0.0 androidx.legacy:legacy-support-core-utils:1.0.0
androidx.lifecycle:lifecycle-livedata:2.6.2 androidx.lifecycle:lifecycle-livedata-core:2.6.2
androidx.lifecycle:lifecycle-livedata-core-ktx:2.6.2 androidx.lifecycle:lifecycle-process:2.6.2
androidx.lifecycle:lifecycle-runtime:2.6.2 androidx.lifecycle:lifecycle-runtime-ktx:2.6.2
androidx.lifecycle:lifecycle-viewmodel:2.6.2 androidx.lifecycle:lifecycle-viewmodel-ktx:2.6.2
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.6.2 androidx.loader:loader:1.0.0
androidx.localbroadcastmanager:localbroadcastmanager:1.0.0 androidx.print:print:1.0.0
androidx.profileinstaller:profileinstaller:1.3.0 androidx.recyclerview:recyclerview:1.1.0
androidx.savedstate:savedstate:1.2.1 androidx.savedstate:savedstate-ktx:1.2.1
androidx.startup:startup-runtime:1.1.1 androidx.tracing:tracing:1.1.0
androidx.transition:transition:1.2.0 androidx.vectordrawable:vectordrawable:1.1.0
androidx.vectordrawable:vectordrawable-animated:1.1.0
androidx.versionedparcelable:versionedparcelable:1.1.1 androidx.viewpager:viewpager:1.0.0
androidx.viewpager2:viewpager2:1.0.0 com.airbnb.android:lottie:6.1.0
com.github.skydoves:progressview:1.1.3 com.google.android.material:material:1.11.0
androidx.test:core:1.6.1 androidx.test:monitor:1.8.0 androidx.test.espresso:espresso-idling-resource:3.7.0 androidx.test.ext:junit:1.2.1'''.split()
if not os.path.isdir(f'{T}/aar'):
    x = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar</type>{x}</dependency>'
                   for g, a, v in (c.split(':') for c in AARS))
    os.makedirs(T, exist_ok=True)
    open(f'{T}/aar-pom.xml', 'w').write('<project><modelVersion>4.0.0</modelVersion><groupId>a</groupId><artifactId>a</artifactId>'
                                        f'<version>1</version><dependencies>{deps}</dependencies></project>')
    subprocess.run(['mvn', '-B', '-q', '-ntp', '-f', f'{T}/aar-pom.xml', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies',
                    '-DincludeTypes=aar', '-Dmdep.prependGroupId=true', f'-DoutputDirectory={T}/aar'], check=True)

aars = sorted(glob.glob(f'{T}/aar/*.aar'))
libs = []  # (unpacked dir, is_test)
for a in aars:
    d, test = a[:-4], os.path.basename(a).startswith('androidx.test.')
    if not os.path.isdir(d):
        zipfile.ZipFile(a).extractall(d + '.tmp')
        os.rename(d + '.tmp', d)
    libs.append((d, test))
    out = f'{T}/test-classes' if test else f'{T}/classes'
    stamp = f'{out}/.aars'
    done = open(stamp).read().split('\n') if os.path.exists(stamp) else []
    if os.path.basename(d) not in done:
        for j in [f'{d}/classes.jar'] + glob.glob(f'{d}/libs/*.jar'):
            if os.path.exists(j):
                zipfile.ZipFile(j).extractall(out)
        with open(stamp, 'a') as f:
            f.write(os.path.basename(d) + '\n')

# Rewrite a copy of each library's res/ so that aapt v1 links it against API 29.
macros = {}
main_libs = [d for d, t in libs if not t and os.path.isdir(f'{d}/res')]
main_libs.sort(key=lambda d: (not os.path.basename(d).startswith('com.'), d))
for d in main_libs:
    for v in glob.glob(f'{d}/res/values*/*.xml'):
        for n, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(v, encoding='utf-8').read()):
            macros[n] = val.strip()

def fix_styleable(m):
    seen, out = set(), []
    for a in re.findall(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
        n = re.search(r'name="([^"]+)"', a).group(1)
        if n in seen or n == 'android:lStar':
            continue
        seen.add(n)
        out.append(f'<attr name="{n}"/>' if n.startswith('android:') else a)
    return m.group(1) + '\n'.join(out) + '</declare-styleable>'

def rewrite(text, values):
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    if values:
        text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<id name="([^"]+)"\s*/>|<id name="([^"]+)">\s*</id>',
                      lambda m: f'<item type="id" name="{m.group(1) or m.group(2)}"/>', text)
        text = re.sub(r'<dimen (name="[^"]+")>([\d.]+%)</dimen>', r'<item \1 type="dimen" format="fraction">\2</item>', text)
        text = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', fix_styleable, text, flags=re.S)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text

stamp = f'{T}/res/.done'
if not os.path.exists(stamp) or os.path.getmtime(stamp) < max(os.path.getmtime(a) for a in aars + [__file__]):
    shutil.rmtree(f'{T}/res', ignore_errors=True)
    for d in main_libs:
        dst = f'{T}/res/{os.path.basename(d)}'
        for sub in os.listdir(f'{d}/res'):
            v = re.search(r'-v(\d+)(-|$)', sub)
            if v and int(v.group(1)) > 29:
                continue
            os.makedirs(f'{dst}/{sub}')
            for f in os.listdir(f'{d}/res/{sub}'):
                src = f'{d}/res/{sub}/{f}'
                if f.endswith('.xml'):
                    text = open(src, encoding='utf-8').read()
                    open(f'{dst}/{sub}/{f}', 'w', encoding='utf-8').write(rewrite(text, sub.startswith('values')))
                else:
                    shutil.copy(src, f'{dst}/{sub}/{f}')
    open(stamp, 'w').close()

# aapt: app res first (wins), then libraries; R for shab.vpn.android, symbols, resource apk.
gen, ap, rtxt = f'{T}/generated-sources/r', f'{T}/resources.ap_', f'{T}/rtxt'
inputs = [MAN, __file__, stamp] + [os.path.join(r, f) for top in (RES, ASSETS) for r, _, fs in os.walk(top) for f in fs]
if not os.path.exists(ap) or os.path.getmtime(ap) < max(os.path.getmtime(p) for p in inputs):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(rtxt, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--no-crunch', '--auto-add-overlay', '-M', MAN, '-I', FW,
           '-J', gen, '--output-text-symbols', rtxt, '-F', ap + '.tmp', '-S', RES]
    for d in main_libs:
        cmd += ['-S', f'{T}/res/{os.path.basename(d)}']
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    if subprocess.run(cmd).returncode:
        sys.exit('android-res: aapt failed')

    # Each library's R from its R.txt, with the values of the app's merged symbols.
    sym = {}
    for line in open(f'{rtxt}/R.txt'):
        kind, typ, name, val = line.rstrip('\n').split(' ', 3)
        sym[typ, name] = val
    classes = {}
    for d, test in libs:
        if test or not os.path.exists(f'{d}/R.txt'):
            continue
        pkg = re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml', encoding='utf-8').read()).group(1)
        if pkg == 'shab.vpn.android':
            continue
        for line in open(f'{d}/R.txt'):
            if line.strip():
                kind, typ, name, _ = line.rstrip('\n').split(' ', 3)
                val = sym.get((typ, name), '{}' if kind == 'int[]' else '0')
                classes.setdefault(pkg, {}).setdefault(typ, {})[name] = f'public static final {kind} {name} = {val};'
    for pkg, types in classes.items():
        body = ''.join(f'public static final class {t} {{\n' + '\n'.join(f.values()) + '\n}\n' for t, f in types.items())
        os.makedirs(f'{gen}/{pkg.replace(".", "/")}', exist_ok=True)
        open(f'{gen}/{pkg.replace(".", "/")}/R.java', 'w').write(f'package {pkg};\npublic final class R {{\n{body}}}\n')
    os.replace(ap + '.tmp', ap)

cfg = f'{T}/test-classes/com/android/tools'
os.makedirs(cfg, exist_ok=True)
open(f'{cfg}/test_config.properties', 'w').write(
    f'android_merged_manifest={os.path.abspath(MAN)}\nandroid_resource_apk={ap}\nandroid_custom_package=shab.vpn.android\n')
