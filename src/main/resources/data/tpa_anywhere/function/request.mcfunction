# tpa (here 0) or tpahere (here 1); the trigger holds 1 for no player, else the target's tpaw.id
function tpa_anywhere:untag
$scoreboard players operation #to tpaw.tmp = @s $(t)
$scoreboard players set @s $(t) 0
$scoreboard players set #here tpaw.tmp $(here)
execute if score #here tpaw.tmp matches 1 if score #allow_tpahere tpaw.cfg matches 0 run return run function tpa_anywhere:tell {to:"@s",m:'"/tpahere is turned off on this server."'}
$execute if score #to tpaw.tmp matches ..9 run return run function tpa_anywhere:list {t:"$(t)"}
execute as @a if score @s tpaw.id = #to tpaw.tmp run tag @s add tpaw.t
execute unless entity @a[tag=tpaw.t] run return run function tpa_anywhere:tell {to:"@s",m:'"That player cannot receive teleport requests right now."'}
execute if entity @s[tag=tpaw.t] run return run function tpa_anywhere:tell {to:"@s",m:'"You cannot send a request to yourself."'}
execute if score @s tpaw.rcd matches 1.. run return run function tpa_anywhere:tell {to:"@s",m:'"Wait ",{"score":{"name":"@s","objective":"tpaw.rcd"}}," s before your next request."'}
execute if score @s tpaw.tcd matches 1.. run return run function tpa_anywhere:tell {to:"@s",m:'"Wait ",{"score":{"name":"@s","objective":"tpaw.tcd"}}," s after your last teleport."'}
execute if score @s tpaw.to matches 1.. run return run function tpa_anywhere:tell {to:"@s",m:'"You already have a request out; /tpcancel withdraws it."'}
scoreboard players operation @s tpaw.to = #to tpaw.tmp
scoreboard players operation @s tpaw.here = #here tpaw.tmp
scoreboard players operation @s tpaw.exp = #timeout tpaw.cfg
scoreboard players operation @s tpaw.rcd = #request_cooldown tpaw.cfg
scoreboard players add #seq tpaw.tmp 1
scoreboard players operation @s tpaw.seq = #seq tpaw.tmp
function tpa_anywhere:tell {to:"@s",m:'"Request sent to ",{"selector":"@a[tag=tpaw.t]"},". It expires in ",{"score":{"name":"#timeout","objective":"tpaw.cfg"}}," s; /tpcancel withdraws it."'}
execute if score #here tpaw.tmp matches 0 run function tpa_anywhere:tell {to:"@a[tag=tpaw.t]",m:'{"selector":"@s"}," wants to teleport to you. /tpaccept or /tpdeny"'}
execute if score #here tpaw.tmp matches 1 run function tpa_anywhere:tell {to:"@a[tag=tpaw.t]",m:'{"selector":"@s"}," asks you to teleport to them. /tpaccept or /tpdeny"'}
execute if score #sounds tpaw.cfg matches 1 as @a[tag=tpaw.t] at @s run playsound minecraft:block.note_block.pling master @s
execute if score #actionbar tpaw.cfg matches 1 run title @a[tag=tpaw.t] actionbar ["",{"selector":"@s"},{"text":" sent you a teleport request","color":"yellow"}]
