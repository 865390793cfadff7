# Runs at every world load and /reload. The mod sets the triggers; this pack does the requests.
scoreboard objectives add tpa trigger
scoreboard objectives add tpahere trigger
scoreboard objectives add tpaccept trigger
scoreboard objectives add tpdeny trigger
scoreboard objectives add tpcancel trigger
scoreboard objectives add tpatoggle trigger
# tpaw.id is what the mod reads: the player's key, or the key negated while requests are off
scoreboard objectives add tpaw.id dummy
scoreboard objectives add tpaw.key dummy
# Settings, held by #<key>; the mod applies config/tpa_anywhere.properties over them at server start
scoreboard objectives add tpaw.cfg dummy
# A pending request: the target's key, 1 for tpahere, seconds left, and its number for "newest"
scoreboard objectives add tpaw.to dummy
scoreboard objectives add tpaw.here dummy
scoreboard objectives add tpaw.exp dummy
scoreboard objectives add tpaw.seq dummy
# Cooldowns in seconds
scoreboard objectives add tpaw.rcd dummy
scoreboard objectives add tpaw.tcd dummy
# An accepted teleport: the key of the player to go to, warmup ticks left, start position
scoreboard objectives add tpaw.dest dummy
scoreboard objectives add tpaw.warm dummy
scoreboard objectives add tpaw.x dummy
scoreboard objectives add tpaw.y dummy
scoreboard objectives add tpaw.z dummy
scoreboard objectives add tpaw.left minecraft.custom:minecraft.leave_game
scoreboard objectives add tpaw.tmp dummy
scoreboard players set #-1 tpaw.tmp -1
scoreboard players set #20 tpaw.tmp 20
execute unless score #next tpaw.key matches 9.. run scoreboard players set #next tpaw.key 9
# Defaults only where unset, so values set in game or by the file survive /reload
function tpa_anywhere:default {k:"timeout",v:60}
function tpa_anywhere:default {k:"request_cooldown",v:5}
function tpa_anywhere:default {k:"teleport_cooldown",v:0}
function tpa_anywhere:default {k:"warmup",v:0}
function tpa_anywhere:default {k:"xp_cost",v:0}
function tpa_anywhere:default {k:"cancel_on_move",v:1}
function tpa_anywhere:default {k:"allow_tpahere",v:1}
function tpa_anywhere:default {k:"cross_dimension",v:1}
function tpa_anywhere:default {k:"sounds",v:1}
function tpa_anywhere:default {k:"particles",v:1}
function tpa_anywhere:default {k:"actionbar",v:1}
function tpa_anywhere:default {k:"join_message",v:1}
