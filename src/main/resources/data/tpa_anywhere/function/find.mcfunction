# Tags tpaw.r the requester for tpaccept or tpdeny: the one whose tpaw.id the trigger holds, else the newest
function tpa_anywhere:untag
$scoreboard players operation #pick tpaw.tmp = @s $(t)
$scoreboard players set @s $(t) 0
scoreboard players operation #me tpaw.tmp = @s tpaw.key
scoreboard players set #best tpaw.tmp 0
execute if score #pick tpaw.tmp matches 10.. as @a if score @s tpaw.to = #me tpaw.tmp if score @s tpaw.id = #pick tpaw.tmp run tag @s add tpaw.r
execute if score #pick tpaw.tmp matches ..9 as @a if score @s tpaw.to = #me tpaw.tmp run scoreboard players operation #best tpaw.tmp > @s tpaw.seq
execute if score #pick tpaw.tmp matches ..9 as @a if score @s tpaw.to = #me tpaw.tmp if score @s tpaw.seq = #best tpaw.tmp run tag @s add tpaw.r
execute unless entity @a[tag=tpaw.r] run function tpa_anywhere:tell {to:"@s",m:'"You have no pending teleport request."'}
tag @s add tpaw.b
tag @a[tag=tpaw.r] add tpaw.b
