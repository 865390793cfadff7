function tpa_anywhere:find {t:"tpaccept"}
execute unless entity @a[tag=tpaw.r] run return 0
# The mover is the requester for tpa and the one accepting for tpahere
execute store success score #here tpaw.tmp if entity @a[tag=tpaw.r,scores={tpaw.here=1}]
execute if score #here tpaw.tmp matches 0 run tag @a[tag=tpaw.r] add tpaw.m
execute if score #here tpaw.tmp matches 1 run tag @s add tpaw.m
tag @a[tag=tpaw.b,tag=!tpaw.m] add tpaw.o
execute if score #cross_dimension tpaw.cfg matches 0 as @a[tag=tpaw.m] at @s unless entity @a[tag=tpaw.o,distance=0..] run return run function tpa_anywhere:tell {to:"@a[tag=tpaw.b]",m:'"Teleports between dimensions are turned off on this server."'}
execute store result score #lv tpaw.tmp run experience query @a[tag=tpaw.m,limit=1] levels
execute if score #lv tpaw.tmp < #xp_cost tpaw.cfg run return run function tpa_anywhere:tell {to:"@a[tag=tpaw.b]",m:'{"selector":"@a[tag=tpaw.m]"}," needs ",{"score":{"name":"#xp_cost","objective":"tpaw.cfg"}}," XP levels to teleport."'}
scoreboard players set @a[tag=tpaw.r] tpaw.to 0
function tpa_anywhere:tell {to:"@a[tag=tpaw.b]",m:'{"selector":"@s"}," accepted the request of ",{"selector":"@a[tag=tpaw.r]"},"."'}
scoreboard players operation @a[tag=tpaw.m] tpaw.dest = @a[tag=tpaw.o,limit=1] tpaw.key
execute as @a[tag=tpaw.m] at @s run function tpa_anywhere:warmup
