tag @a remove tpaw.o
scoreboard players operation #d tpaw.tmp = @s tpaw.dest
scoreboard players set @s tpaw.dest 0
execute as @a if score @s tpaw.key = #d tpaw.tmp run tag @s add tpaw.o
execute unless entity @a[tag=tpaw.o] run return run function tpa_anywhere:tell {to:"@s",m:'"The teleport is cancelled: the other player left."'}
execute if score #particles tpaw.cfg matches 1 at @s run particle minecraft:portal ~ ~1 ~ 0.3 0.6 0.3 0.5 40
tp @s @a[tag=tpaw.o,limit=1]
execute if score #particles tpaw.cfg matches 1 at @s run particle minecraft:portal ~ ~1 ~ 0.3 0.6 0.3 0.5 40
execute if score #sounds tpaw.cfg matches 1 at @s run playsound minecraft:entity.enderman.teleport player @a ~ ~ ~
execute store result storage tpa_anywhere:tmp levels int -1 run scoreboard players get #xp_cost tpaw.cfg
function tpa_anywhere:pay with storage tpa_anywhere:tmp
scoreboard players operation @s tpaw.tcd = #teleport_cooldown tpaw.cfg
function tpa_anywhere:tell {to:"@s",m:'"Teleported to ",{"selector":"@a[tag=tpaw.o]"},"."'}
