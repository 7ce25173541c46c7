#!/bin/bash
# Makes the TLS key of the server stand-in (stubs/server/java) for every host in stubs/hosts, once per build dir.
cd "$(dirname "$0")/../.."
ks=target/stub-tls.p12
[ "$ks" -nt stubs/hosts ] && exit 0
mkdir -p target && rm -f "$ks"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
keytool -genkeypair -keystore "$ks" -storetype PKCS12 -storepass changeit -keypass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" -ext "SAN=$san" >/dev/null
