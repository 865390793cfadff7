# Every tick of a warmup; positions are compared to a tenth of a block
execute store result score #x tpaw.tmp run data get entity @s Pos[0] 10
execute store result score #y tpaw.tmp run data get entity @s Pos[1] 10
execute store result score #z tpaw.tmp run data get entity @s Pos[2] 10
execute store success score #moved tpaw.tmp unless score #x tpaw.tmp = @s tpaw.x
execute unless score #y tpaw.tmp = @s tpaw.y run scoreboard players set #moved tpaw.tmp 1
execute unless score #z tpaw.tmp = @s tpaw.z run scoreboard players set #moved tpaw.tmp 1
execute if score #moved tpaw.tmp matches 1 if score #cancel_on_move tpaw.cfg matches 1 run return run function tpa_anywhere:cancel
scoreboard players remove @s tpaw.warm 1
execute if score @s tpaw.warm matches ..0 run return run function tpa_anywhere:teleport
scoreboard players operation #s tpaw.tmp = @s tpaw.warm
scoreboard players add #s tpaw.tmp 19
scoreboard players operation #s tpaw.tmp /= #20 tpaw.tmp
execute if score #actionbar tpaw.cfg matches 1 run title @s actionbar [{"text":"Teleporting in ","color":"yellow"},{"score":{"name":"#s","objective":"tpaw.tmp"}}," s"]
