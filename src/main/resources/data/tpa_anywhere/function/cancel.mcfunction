# tpcancel, or a mover who moved: withdraws the pending request and stops any warmup this player is in
scoreboard players set @s tpcancel 0
function tpa_anywhere:untag
scoreboard players operation #me tpaw.tmp = @s tpaw.key
scoreboard players operation #to tpaw.tmp = @s tpaw.to
scoreboard players operation #d tpaw.tmp = @s tpaw.dest
execute as @a if score @s tpaw.dest = #me tpaw.tmp run tag @s add tpaw.m
execute unless entity @a[tag=tpaw.m] if score #to tpaw.tmp matches ..0 if score #d tpaw.tmp matches ..0 run return run function tpa_anywhere:tell {to:"@s",m:'"You have nothing to cancel."'}
execute as @a if score @s tpaw.key = #to tpaw.tmp run tag @s add tpaw.t
execute as @a if score @s tpaw.key = #d tpaw.tmp run tag @s add tpaw.t
tag @a[tag=tpaw.m] add tpaw.t
scoreboard players set @a[tag=tpaw.m] tpaw.dest 0
scoreboard players set @s tpaw.to 0
scoreboard players set @s tpaw.dest 0
function tpa_anywhere:tell {to:"@s",m:'"Teleport request cancelled."'}
function tpa_anywhere:tell {to:"@a[tag=tpaw.t]",m:'{"selector":"@s"}," cancelled the teleport request."'}
