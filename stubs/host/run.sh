#!/usr/bin/env bash
# Starts the runtime as the player does: the launcher loads the stand-in player library and passes
# each line "CODE ARG..." read from standard input to BDJCFacade.executeCommand.
# Usage: stubs/host/run.sh [DISC_FOLDER] [-Dbdj.reg.KEY=VALUE ...]   (after `mvn -B -q package -DskipTests`)
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
disc="${1:-$root/target/disc}"; [ $# -gt 0 ] && shift
cd "$root"
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
stubs="$root/target/jvm-stubs"
exec java --patch-module java.base="$stubs/java.base" --patch-module jdk.unsupported="$stubs/jdk.unsupported" \
  --add-exports java.base/sun.util=ALL-UNNAMED --add-exports java.base/sun.security.util=ALL-UNNAMED \
  --add-exports java.base/sun.security.pkcs=ALL-UNNAMED --add-exports java.base/sun.security.x509=ALL-UNNAMED \
  --add-exports java.base/sun.net.www.protocol.jar=ALL-UNNAMED -Djava.security.manager=allow \
  -Dbdj.lib="$root/target/native/libbdjplayer.so" -Dbdj.disc="$disc" "$@" \
  -cp "$root/target/classes:$(cat target/classpath.txt)" com.cl.bdj.host.Launcher
