# The mover of an accepted request: waits #warmup seconds standing still, then teleports
scoreboard players operation @s tpaw.warm = #warmup tpaw.cfg
scoreboard players operation @s tpaw.warm *= #20 tpaw.tmp
execute if score @s tpaw.warm matches ..0 run return run function tpa_anywhere:teleport
execute store result score @s tpaw.x run data get entity @s Pos[0] 10
execute store result score @s tpaw.y run data get entity @s Pos[1] 10
execute store result score @s tpaw.z run data get entity @s Pos[2] 10
function tpa_anywhere:tell {to:"@s",m:'"Teleporting in ",{"score":{"name":"#warmup","objective":"tpaw.cfg"}}," s."'}
