#!/usr/bin/env bash
# Starts the game with the mod, as a singleplayer client would (stand-in launcher): builds, then runs each line of
# standard input as the player's chat command. Usage: stubs/start.sh [RUN_DIR] < commands.txt
set -euo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}
mvn -B -q -DskipTests package >&2
exec "$JAVA_HOME/bin/java" -javaagent:target/merchants_spark-agent.jar \
  -cp "stubs/vanilla:target/classes:$(cat target/classpath.txt)" net.fabricmc.loader.impl.launch.Launcher "${1:-run}"
